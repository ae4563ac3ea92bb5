/*
 * Maps the not-deleted state to its stored integer code, read through getCode.
 */
package cn.zenmerex.common.enums;

/**
 * 删除标志
 */
public enum DeletedType {

    /**
     * 正常（未删除）
     */
    NORMAL(0);

    private final int code;

    DeletedType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
