/*
 * Converts Collection types. serialize copies any Iterable into an ArrayList of JSON values.
 * deserialize picks a concrete collection for the requested raw type, then fills it with JSONArray
 * items converted through JsonReader using the type's first type argument.
 */
package payment.json;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TreeSet;

import org.json.alipay.JSONArray;

import payment.c.TypeUtils;

/**
 * 从Collection子类的Json对象创建实例.
 */
public final class CollectionConverter implements Deserializer, Serializer {
  
  /**
   * The first matching branch wins, tested by whether the standard class can be assigned to the
   * requested one. For example, List matches none of the set branches and gets an ArrayList, while
   * Set or HashSet gets a HashSet. Any other type needs an accessible no-argument constructor, or
   * IllegalArgumentException is thrown.
   */
  private static Collection<Object> createCollection(Class<?> clazz, Type type) {
    // AbstractCollection and Collection are matched exactly, because HashSet is assignable to
    // them and would otherwise be chosen.
    if(clazz == AbstractCollection.class || clazz == Collection.class) {
      return new ArrayList<Object>();
    } else if(clazz.isAssignableFrom(HashSet.class)) {
      return new HashSet<Object>();
    } else if(clazz.isAssignableFrom(LinkedHashSet.class)) {
      return new LinkedHashSet<Object>();
    } else if(clazz.isAssignableFrom(TreeSet.class)) {
        return new TreeSet<Object>();
    } else if(clazz.isAssignableFrom(ArrayList.class)) {
      return new ArrayList<Object>();
    } else if(clazz.isAssignableFrom(EnumSet.class)) {
      Type itemType = Object.class;
      if(type instanceof ParameterizedType) {
          itemType = ((ParameterizedType) type).getActualTypeArguments()[0];
      }//~ end if
      
      // noneOf needs the enum class taken from the type argument to build an empty EnumSet, hence
      // the raw cast.
      return (Collection<Object>) EnumSet.noneOf((Class)itemType);
      
    } else {
      try {
        return (Collection<Object>) clazz.newInstance();
      } catch (Exception e) {
        throw new IllegalArgumentException("create instane error, class " + clazz.getName());
      }
    }
  }

  @Override
  public final Object serialize(Object obj) {
      
      List<Object> retList = new ArrayList<Object>();
      Iterable<?> collection = (Iterable<?>) obj;
      for(Object o : collection) {
          retList.add(JsonWriter.toJsonValue(o));
      }
      return retList;
  }

  @Override
  public final boolean canHandle(Class<?> clazz) {
      return Collection.class.isAssignableFrom(clazz);
  }


  @Override
  public final Object deserialize(Object jsonObj, Type type) {

    // Non-JSONArray input returns null, so JsonReader tries the next converter.
    if(!jsonObj.getClass().equals(JSONArray.class)) {
      return null;
    }
    
    Class<?> clazz = TypeUtils.getRawType(type);
    JSONArray jsonArray = (JSONArray) jsonObj;
    
    Collection<Object> collection = createCollection(clazz, type);
    Type itemType = Object.class;
    
    // A raw type such as plain List is rejected. The item type comes only from a parameterized
    // type like List<Foo>, and Foo then drives each item's conversion.
    if(type instanceof ParameterizedType) {
        itemType = ((ParameterizedType) type).getActualTypeArguments()[0];
    } else {
      throw new IllegalArgumentException("Does not support the implement for generics.");
    }//~ end if
    
    for(int i = 0; i < jsonArray.length(); ++i) {
      Object item = JsonReader.convert(jsonArray.a(i), itemType);
      collection.add(item);
    }//~ end for
    
    return collection;
  }
}
