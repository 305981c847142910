/*
 * Converts Java arrays to and from JSON. serialize turns each element into a JSON value through
 * JsonWriter and returns a List. deserialize builds an array of the requested class and converts
 * each JSONArray item through JsonReader with the array's component type.
 */
package payment.json;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.alipay.JSONArray;

/**
 * 从数组对象做的Class. 
 */
public final class ArrayConverter implements Deserializer, Serializer {


    @Override
    public final Object serialize(Object obj) {
        // Elements are read through reflection, so primitive arrays such as int[] are handled too.
        int length = Array.getLength(obj);
        List<Object> retList = new ArrayList<Object>();
        
        for(int i=0; i<length; ++i) {
            retList.add(JsonWriter.toJsonValue(Array.get(obj, i)));
        }
        
        return retList;
    }

    @Override
    public final boolean canHandle(Class<?> clazz) {
        return clazz.isArray();
    }

    @Override
    public final Object deserialize(Object jsonObj, Type type) {
        // Anything other than a JSONArray yields null, which makes JsonReader.convert try the next
        // registered converter.
        if(!jsonObj.getClass().equals(JSONArray.class)) {
            return null;
        }
        
        JSONArray jsonArray = (JSONArray) jsonObj;
        
        if(type instanceof GenericArrayType) {
          throw new IllegalArgumentException("Does not support generic array!");
        }
        
        // Example: for String[].class the component type is String.class, so each item is
        // converted to String and stored in a new String[size].
        Class<?> componentType = ((Class<?>)type).getComponentType();
        int size = jsonArray.length();
        Object arrObj = Array.newInstance(componentType, size);
        
        for(int i=0; i<size; ++i) {
            Object item = JsonReader.convert(jsonArray.a(i), componentType);
            Array.set(arrObj, i, item);
        }
        return arrObj;
    }
    
}
