/*
 * Converts a List or any other object to Base64 text through Java serialization and back, for
 * text-only storage. Every element, or the object itself, must be Serializable, and each decoder
 * must be given text produced by the matching encoder.
 */
package com.symetia.ceibaii.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

class SerializableUtil {
    /** 将对象装换为String*/
    static <E> String list2String(List<E> list) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
        objectOutputStream.writeObject(list);
        // The DEFAULT flag inserts line breaks in the output, and decoding with DEFAULT accepts
        // them.
        String string = new String(Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
        objectOutputStream.close();
        return string;
    }
    /** 读取list对象 */
    static <E> List<E> string2List(String str) throws IOException {
        byte[] bytes = Base64.decode(str.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
        ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
        // Stays null if the stored class cannot be found; that case is only printed, while
        // IOException still reaches the caller.
        List<E> list = null;
        try {
            //noinspection unchecked
            list = (List<E>) objectInputStream.readObject();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return list;
    }

    /** 将对象装换为String*/
    static String obj2Str(Object obj) throws IOException {
        // A null object is stored as an empty string rather than a serialized null.
        if(obj == null) {
            return "";
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
        objectOutputStream.flush();
        objectOutputStream.writeObject(obj);
        String string = new String(Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
        objectOutputStream.close();
        return string;
    }
    /** 读取obj对象 */
    static Object str2Obj(String str) throws IOException {
        byte[] bytes = Base64.decode(str.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
        Object object = null;
        // try-with-resources closes the stream even when readObject throws.
        try (ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream)){
            object = objectInputStream.readObject();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return object;
    }
}
