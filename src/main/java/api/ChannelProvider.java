/*
 * Supplies the channel strings sent as X-Channel and X-Sub-Channel.
 */
package api;

public interface ChannelProvider {
    /** 获取应用主渠道 */
    String getChannel();

    /** 获取应用子渠道 */
    String getSubChannel();
}
