/*
 * Checks AppConstants' service name and its default config file list, order included. It also
 * checks that the private constructor throws even when called through reflection.
 */
package cn.zenmerex.common.launch.constants;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

class AppConstantsTest {

    @Test
    void namesAndNoInstance() throws Exception {
        assertEquals("meteor-system-service", AppConstants.APP_SYSTEM_NAME);
        assertEquals(List.of("database.yml", "jasypt.yml", "auth.yml"), AppConstants.DEFAULT_CONFIG);
        // setAccessible is needed to reach the private constructor. Reflection wraps the thrown
        // UnsupportedOperationException in an InvocationTargetException, hence the check on the
        // cause.
        Constructor<AppConstants> constructor = AppConstants.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        InvocationTargetException e = assertThrows(InvocationTargetException.class, constructor::newInstance);
        assertInstanceOf(UnsupportedOperationException.class, e.getCause());
    }
}
