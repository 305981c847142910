/*
 * Reader contract: a null result lets JsonReader try the next converter.
 */
package payment.json;

import java.lang.reflect.Type;

public interface Deserializer {
  
    public Object deserialize(Object json, Type type);
    
    public boolean canHandle(Class<?> clazz);
}
