/*
 * Receives either the fetched device identifier string or the exception that stopped the fetch.
 */
package app.deviceid;

/**
 * 设备标识回调
 */
public interface DeviceIdCallback {
    void onSuccess(String oaid);

    void onFailure(Exception exception);
}
