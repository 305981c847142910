/*
 * Passes values that TypeUtils counts as primitive through unchanged in both directions. It is
 * first in both converter lists, so it takes precedence over the others.
 */
package payment.json;

import java.lang.reflect.Type;

import payment.c.TypeUtils;

public final class PrimitiveConverter implements Deserializer, Serializer {


    @Override
    public final Object serialize(Object arg0) {
        return arg0;
    }

    @Override
    public final Object deserialize(Object jsonObj, Type type) {
        return jsonObj;
    }

    @Override
    public final boolean canHandle(Class<?> clazz) {
        return TypeUtils.isPrimitive(clazz);
    }

}
