/*
 * Holds the device info repository that reporters read device details from.
 */
package logreport;

import device.info.DeviceInfoRepository;

public final class AppContextProvider {
    public final DeviceInfoRepository storage;

    public AppContextProvider(DeviceInfoRepository storage) {
        this.storage = storage;
    }
}
