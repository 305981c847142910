/*
 * Turns parsed JSON into Java objects by asking a fixed list of Deserializers in order. parseJson
 * trims the text, parses it into a JSONArray or JSONObject when it is bracketed, and hands the
 * result to convert.
 */
package payment.json;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.alipay.JSONArray;
import org.json.alipay.JSONObject;

import payment.c.TypeUtils;

/**
 * Json解析器，从字符串读取对象.
 */
public final class JsonReader {
  
  static List<Deserializer> converters;

    static {
        // Order decides priority, because a converter is used only if canHandle accepts the raw
        // type and deserialize returns non-null. SetConverter sits ahead of CollectionConverter,
        // so it claims every Set type. BeanConverter accepts any class and must stay last.
        converters = new ArrayList<Deserializer>();
        converters.add(new PrimitiveConverter());
        converters.add(new EnumConverter());
        converters.add(new DateConverter());
        converters.add(new MapConverter());
        converters.add(new SetConverter());
        converters.add(new CollectionConverter());
        converters.add(new ArrayConverter());
        converters.add(new BeanConverter());
    }
  
    /**
     * 把json对象根据type参数指定类型转成java对象
     */
    @SuppressWarnings("unchecked")
    public final static <T> T convert(Object jsonObj, Type type) {
        for(Deserializer converter : converters) {
            if(converter.canHandle(TypeUtils.getRawType(type))) {
                Object obj = converter.deserialize(jsonObj, type);
                if(obj != null) {
                    return (T) obj;
                }
            }
        }
        
        // Reached when every accepting converter returned null, for example a bean type given a
        // value that is not a JSONObject.
        return null;
    }
  
    /**
     * 把指定json字符串转成java对象
     */
    public static final Object parseJson(String json, Type type) {
    	Object retObj = null;
    
    	if(json == null || json.length() == 0) {
    		return retObj;
    	}
    
    	json = json.trim();
    	
    	if(json.startsWith("[") && json.endsWith("]")) {
    		retObj = convert(new JSONArray(json), type);
    	} else if(json.startsWith("{") && json.endsWith("}")) {
    		retObj = convert(new JSONObject(json), type);
    	} else {
    		// Text without matching brackets, such as a bare number, is passed on as the trimmed
    		// String.
    		retObj = convert(json, type);
    	}
    	
    	return retObj;
    	
    }
}
