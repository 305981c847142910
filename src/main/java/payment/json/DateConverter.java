/*
 * Writes a Date as its epoch milliseconds and reads it back from a Long, so the JSON value must
 * arrive as a Long.
 */
package payment.json;

import java.lang.reflect.Type;
import java.util.Date;

public final class DateConverter implements Deserializer, Serializer {

    @Override
    public final Object serialize(Object obj) {
        return ((Date)obj).getTime();
    }

    @Override
    public final Object deserialize(Object jsonObj, Type type) {
        Long l = (Long) jsonObj;
        return new Date(l.longValue());
    }

    @Override
    public final boolean canHandle(Class<?> clazz) {
        return Date.class.isAssignableFrom(clazz);
    }

}
