/*
 * Turns Java objects into JSON text. toJsonValue asks the Serializers in order and returns the
 * first non-null result, which is a plain value, a List or a Map. toJson then quotes that result
 * or wraps it in a JSONArray or JSONObject.
 */
package payment.json;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.alipay.JSONArray;
import org.json.alipay.JSONObject;

import payment.c.TypeUtils;

/**
 * Json写入器
 */
public final class JsonWriter {
    
    private static List<Serializer> serializers = new ArrayList<Serializer>();
    
    static {
        // SetConverter only deserializes, so sets are written by CollectionConverter as lists.
        // BeanConverter accepts any class and must stay last.
        serializers.add(new PrimitiveConverter());
        serializers.add(new EnumConverter());
        serializers.add(new DateConverter());
        serializers.add(new MapConverter());
        serializers.add(new CollectionConverter());
        serializers.add(new ArrayConverter());
        serializers.add(new BeanConverter());
    }
  
    @SuppressWarnings("rawtypes")
    public final static String toJson(Object javaObj) {
        if(javaObj == null) {
            return null;
        }
        
        /**
         * 转成json数据对象.
         * 如：字符串、数字、JSONArray、JSONObject;若转换失败，丢出异常
         */
        Object json = toJsonValue(javaObj);
        
        // Values that TypeUtils treats as primitive are written through toString and quoted as a
        // JSON string.
        if(TypeUtils.isPrimitive(json.getClass())) {
            return JSONObject.quote(json.toString()); 
        } else if(Collection.class.isAssignableFrom(json.getClass())) {
            // ArrayConverter and CollectionConverter return an ArrayList, which satisfies the List
            // cast. BeanConverter's TreeMap goes to the Map branch.
            return new JSONArray((List)json).toString();
        } else if(Map.class.isAssignableFrom(json.getClass())) {
            return new JSONObject((Map)json).toString();
        } else {
          throw new IllegalArgumentException("Unsupported Class : " + json.getClass());
        }
    }
    
    // Warn: 这里没有处理循环引用对象
    public final static Object toJsonValue(Object obj) {
        if(obj == null) {
            return null;
        }//~ end if
        
        for(Serializer serializer : serializers) {
            if(serializer.canHandle(obj.getClass())) {
                Object result = serializer.serialize(obj);
                if(result != null) {
                    return result;
                }
            }
        }

        throw new IllegalArgumentException("Unsupported Class : " + obj.getClass());
    }
}
