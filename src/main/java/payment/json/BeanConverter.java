/*
 * Maps ordinary objects to and from JSON by reflection over declared fields, walking from the
 * runtime class up each superclass until it reaches Object. serialize builds a TreeMap of field
 * name to JSON value. deserialize makes an instance with the no-argument constructor and sets each
 * field present in the JSONObject, converting the value through JsonReader with the field's
 * generic type.
 */
package payment.json;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.TreeMap;

import org.json.alipay.JSONObject;

/**
 * 普通Bean对象Json转换
 */
public final class BeanConverter implements Deserializer, Serializer {
  
    @Override
    public final boolean canHandle(Class<?> clazz) {
      // Accepts every class, so it must stay last in the JsonReader and JsonWriter lists, or it
      // would take types meant for the other converters.
      return true;
    }

    @Override
    public final Object serialize(Object object) {
        
        Map<String, Object> nmap = new TreeMap<String, Object>(); // 按字段名排序
        
        Class<?> clazz = object.getClass();
        while(true) {
          
          Field fields[] = clazz.getDeclaredFields();
          if(clazz.equals(Object.class)) {
            break;
          }
          
          if(fields == null || fields.length <= 0) {
            clazz = clazz.getSuperclass();
            continue;
          }
          
          for(Field field : fields) {
              
              Object value = null;
              
              // this$0 holds a non-static inner class's enclosing instance, and skipping it keeps
              // the outer object out of the output. Static fields are not filtered and are written
              // too.
              if(field != null && object != null && !"this$0".equals(field.getName())) {
                  boolean acc = field.isAccessible();
                  field.setAccessible(true);
                  
                  Object obj = null;
                  try {
                    obj = field.get(object);
                    if(obj != null) {
                        field.setAccessible(acc);
                        value = JsonWriter.toJsonValue(obj);
                    }
                  } catch (Throwable e) {
                    throw rethrow(e);
                  }
              
                  
              }//~ end if
              
              // Null fields are left out. Subclass fields are visited first, so a superclass field
              // with the same name and a non-null value replaces the subclass entry.
              if(value != null) {
                  nmap.put(field.getName(), value);
              }
          }//~ end for

          clazz = clazz.getSuperclass();
        }//~ end while
        
        return nmap;
    }


    @Override
    public final Object deserialize(Object jsonObj, Type type) {
        
        // Non-JSONObject input returns null, and because this is the last converter,
        // JsonReader.convert then returns null.
        if(!jsonObj.getClass().equals(JSONObject.class)) {
          return null;
        }
        
        JSONObject jsonObject = (JSONObject) jsonObj;
        Class<?> clazz = (Class<?>) type;
        
        Object object = null;
        
        try {
          object = clazz.newInstance();

          while(true) {
              
            Field fields[] = clazz.getDeclaredFields();
            if(clazz.equals(Object.class)) {
              break;
            }
              
            if(fields == null || fields.length <= 0) {
              clazz = (Class<?>) clazz.getSuperclass();
              continue;
            }
            
            for(Field field : fields) {
                String name = field.getName();
                Type fieldClass = field.getGenericType();
                
                int mod = field.getModifiers();
                // Only fields for which jsonObject.b(name) is true are set. Static final fields
                // are skipped, but other static fields are written.
                if(jsonObject.b(name) && !(Modifier.isStatic(mod) && Modifier.isFinal(mod))) {
                    field.setAccessible(true);
                  field.set(object, JsonReader.convert(jsonObject.a(name), fieldClass));
                }
            }
            
            clazz = (Class<?>) clazz.getSuperclass();
          }//~ end while
          
        } catch(Throwable e) {
          throw rethrow(e);
        }
        
        return object;
    }

    // 不包装地重新抛出任意异常（包括受检异常）
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Type erasure makes this cast a no-op, so the original Throwable, checked or not,
        // propagates unwrapped. The RuntimeException return type only lets callers write throw
        // rethrow(e).
        throw (T) thrown;
    }
}
