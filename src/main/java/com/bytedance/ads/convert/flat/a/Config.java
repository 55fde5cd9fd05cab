/*
 * Value holder pairing an enable flag with a timeout, with equality and hashing over both fields.
 */
package com.bytedance.ads.convert.flat.a;

public final class Config {
    public boolean enable;
    public long timeout;
    
    public Config(boolean enable, long timeout) {
        this.enable = enable;
        this.timeout = timeout;
    }

    public final long getTimeout() {
        return timeout;
    }
    
    @Override
    public String toString() {
        return "Config(enable=" + enable + ", timeout=" + timeout + ")";
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof Config) {
                Config other = (Config) o;
                if (enable == other.enable && timeout == other.timeout) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The hash is 31 times the flag bit plus the timeout folded to 32 bits; e.g. enable true
        // with timeout 5 gives 31 + 5 = 36.
        int result = (this.enable ? 1 : 0) * 31;
        long timeout = this.timeout;
        return result + (int) (timeout ^ timeout >>> 32);
    }
    
}
