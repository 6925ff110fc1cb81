/*
 * Deep-copies a list by serializing it into an in-memory byte array and reading it back, so the
 * list and every object it reaches must be Serializable.
 */
package com.welvaren.base.plugin.base.pay.third.core.image;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

public class DeepCopyUtil {

    public static <T> List<T> deepCopy(List<T> c) throws IOException, ClassNotFoundException {
        // 将对象写到流里
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ObjectOutputStream oo = new ObjectOutputStream(bo);
        oo.writeObject(c);

        // 将对象从流中取出
        ByteArrayInputStream bi = new ByteArrayInputStream(bo.toByteArray());
        ObjectInputStream oi = new ObjectInputStream(bi);
        // The result shares no objects with the input list; the cast to List<T> is unchecked.
        return (List<T>) oi.readObject();

    }

}
