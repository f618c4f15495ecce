/*
 * 替身：平台包 com.callarel.bridge.tools 的 UUID，交由 Hutool 的 cn.hutool.core.lang.UUID 实现。
 */
package com.callarel.bridge.tools.lang;

public class UUID extends cn.hutool.core.lang.UUID {

    private static final long serialVersionUID = 1L;

    public UUID(long mostSigBits, long leastSigBits) {
        super(mostSigBits, leastSigBits);
    }

    /**
     * 获取类型 4（伪随机生成的）UUID，使用性能更好的 ThreadLocalRandom
     *
     * @return 随机生成的 UUID
     */
    public static UUID fastUUID() {
        cn.hutool.core.lang.UUID uuid = cn.hutool.core.lang.UUID.fastUUID();
        return new UUID(uuid.getMostSignificantBits(), uuid.getLeastSignificantBits());
    }
}
