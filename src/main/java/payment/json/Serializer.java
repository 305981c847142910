/*
 * JsonWriter uses the first non-null result from an accepting serializer.
 */
package payment.json;

public interface Serializer {

    public Object serialize(Object javabean);
    
    public boolean canHandle(Class<?> clazz);
}
