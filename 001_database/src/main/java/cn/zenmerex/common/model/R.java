package cn.zenmerex.common.model;

/**
 * 统一返回结果
 *
 * @param <T> 数据类型
 */
public class R<T> {

    private final boolean success;

    private final String message;

    private R(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    /**
     * 成功
     */
    public static <T> R<T> success() {
        return new R<>(true, null);
    }

    /**
     * 失败
     *
     * @param message 失败信息
     */
    public static <T> R<T> failure(String message) {
        return new R<>(false, message);
    }

    public boolean isFailure() {
        return !success;
    }

    public String getMessage() {
        return message;
    }
}
