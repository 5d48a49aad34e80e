/*
 * Wraps one shared Gson behind static helpers that parse JSON from strings, readers or a
 * JsonReader into a Class or generic Type, and serialize objects back to strings. The Gson lives
 * in a nested holder class, so it is built on first use and reused by every later call. The
 * formatJson pair re-renders JSON through the Gson from JsonConvertor.getInstance() instead.
 */
package com.gallera.car.base.callback;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import java.io.Reader;
import java.lang.reflect.Type;

public class Convert {
  private static Gson create() {
    return GsonHolder.gson;
  }

  public static <T> T fromJson(String json, Class<T> type) throws JsonIOException, JsonSyntaxException {
    return create().fromJson(json, type);
  }

  public static <T> T fromJson(String json, Type type) {
    return create().fromJson(json, type);
  }

  public static <T> T fromJson(JsonReader reader, Type typeOfT) throws JsonIOException, JsonSyntaxException {
    return create().fromJson(reader, typeOfT);
  }

  public static <T> T fromJson(Reader json, Class<T> classOfT) throws  JsonSyntaxException, JsonIOException{
    return create().fromJson(json, classOfT);
  }

  public static <T> T fromJson(Reader json, Type typeOfT) throws JsonIOException, JsonSyntaxException {
    return create().fromJson(json, typeOfT);
  }

  public static String toJson(Object src) {
    return create().toJson(src);
  }

  public static String toJson(Object src, Type typeOfSrc) {
    return create().toJson(src, typeOfSrc);
  }
  /**
   * Holder idiom: the JVM initializes this class, and so the Gson, only on the first create()
   * call, and class initialization is thread-safe.
   */
  private static class GsonHolder {
    private static Gson gson = new Gson();
  }

  /**
   * Parses the text into a tree and writes it back with JsonConvertor's Gson; if anything throws,
   * the input string is returned unchanged.
   */
  public static String formatJson(String str){
    try {
      JsonParser jsonParser = new JsonParser();
      JsonElement je = jsonParser.parse(str);
      Gson gson = JsonConvertor.getInstance();
      return gson.toJson(je);
    }catch (Exception e){
      return str;
    }
  }
  /**
   * Serializes obj with the shared Gson first, then re-renders it; on failure the exception
   * message is returned instead.
   */
  public static String formatJson(Object obj){
    try {
      JsonParser jsonParser = new JsonParser();
      JsonElement je = jsonParser.parse(toJson(obj));
      Gson gson = JsonConvertor.getInstance();
      return gson.toJson(je);

    }catch (Exception e){
      return e.getMessage();
    }
  }
}
