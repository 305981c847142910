/*
 * Writes an enum as its constant name and reads it back with Enum.valueOf on the value's text, so
 * an unknown name throws IllegalArgumentException.
 */
package payment.json;

import java.lang.reflect.Type;

@SuppressWarnings("unchecked")
public final class EnumConverter implements Deserializer, Serializer {


    @Override
    public final Object serialize(Object arg0) {
        return ((Enum)arg0).name();
    }

    @Override
    public final Object deserialize(Object jsonObj, Type type) {
        return Enum.valueOf((Class) type, jsonObj.toString());
    }


    @Override
    public final boolean canHandle(Class<?> clazz) {
        return Enum.class.isAssignableFrom(clazz);
    }

}
