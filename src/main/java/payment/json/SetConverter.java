/*
 * Builds a set from JSONArray input for any requested Set type. Each item is converted through
 * JsonReader with the first type argument, or as Object when the Set is raw.
 */
package payment.json;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.json.alipay.JSONArray;

/**
 * 从Set对象或子类的Json对象创建实例.
 * Note:
 * 1. 生成的是HashSet.
 */
public final class SetConverter implements Deserializer {

    @Override
    public final Object deserialize(Object jsonObj, Type type) {
        
        // Other input returns null, letting JsonReader try CollectionConverter next.
        if(!jsonObj.getClass().equals(JSONArray.class)) {
          return null;
        }
        
        JSONArray jsonArray = (JSONArray) jsonObj;
        
        Collection<Object> collection = new HashSet<Object>();
        Type itemType = Object.class;
        
        if(type instanceof ParameterizedType) {
            itemType = ((ParameterizedType) type).getActualTypeArguments()[0];
        }//~ end if
        
        for(int i=0; i<jsonArray.length(); ++i) {
            Object item = JsonReader.convert(jsonArray.a(i), itemType);
            // Items that are equal to each other collapse into one, so the set can end up smaller
            // than the JSONArray.
            collection.add(item);
        }

        return collection;
    }

    @Override
    public final boolean canHandle(Class<?> clazz) {
        return Set.class.isAssignableFrom(clazz);
    }
}
