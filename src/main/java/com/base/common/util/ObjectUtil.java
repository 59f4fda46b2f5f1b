/*
 * Maps objects to and from content provider rows by reflection, taking a class's simple name as
 * the table name and each declared field's name as the column name. A static table of content URIs
 * is built at class load. convertCursorToObject reads a positioned cursor row into a new instance,
 * and convertObjectToContentValues does the reverse. generateQueryCols lists the projection, and
 * generateWhereSql turns the non-null boxed fields of a sample object into an AND-joined equality
 * condition.
 */
package com.base.common.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.base.common.db.DBConstants;
import com.base.common.util.log.LogUtil;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ObjectUtil {
    private static final String TAG = "ObjectUtil";
    private static Map<String,Uri> uris = new HashMap<String,Uri>();
    static{
        for(String table:DBConstants.ShopDB.TABLES_STRINGS){
            uris.put(table, Uri.parse("content://com.xg.smartbed.provider/"+table));
        }
    }
    /**
     * Returns the shared static map itself, so an entry put through it is also seen by getUri.
     */
    public Map<String,Uri> getUris(){
        return uris;
    }
    public static Uri getUri(Class<?> cls){
        // The simple name drops the package, so two classes with the same name share one URI, and
        // a class whose name is not in TABLES_STRINGS gets null.
        String table = cls.getSimpleName();
        return uris.get(table);
    }
    /**
     * 将cursor中的某条数据转换成一个Object对象
     * @param cursor
     * @param clazz 目标对象的类
     * @return 空则表示转换失败
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     */
    public static Object convertCursorToObject(Cursor cursor ,Class<?> clazz) throws IllegalArgumentException, IllegalAccessException{
        Object object;
        try {
            // Needs a no-argument constructor it can reach; an InstantiationException, such as for
            // an abstract class or a missing nullary constructor, gives null, while
            // IllegalAccessException propagates to the caller.
            object = clazz.newInstance();
        } catch (InstantiationException e) {
            return null;
        }
        // Only fields declared on clazz itself are filled, not inherited ones; the cursor must
        // already be moved to the wanted row.
        for(Field field : clazz.getDeclaredFields())
        {
            field.setAccessible(true);
            Class<?> type = field.getType();

            int index = cursor.getColumnIndex(field.getName());
            if(index<0) continue; //没有对应的列
            if((type == Integer.class) || (type == int.class))
            {
                field.set(object, cursor.getInt(index));
            }else if(type == String.class){
                field.set(object, cursor.getString(index));
            }else if((type == Float.class)||(type == float.class)){
                field.set(object, cursor.getFloat(index));
            }else if((type == Long.class)||(type == long.class)){
                field.set(object, cursor.getLong(index));
            }else if((type == Double.class)||(type == double.class)){
                field.set(object, cursor.getDouble(index));
            }else if((type == Byte.class)||(type == byte.class)){
                // Goes through a string, so a column value outside -128..127, such as 200, throws
                // NumberFormatException.
                field.set(object, Byte.parseByte(cursor.getInt(index)+""));
            }else if((type == Byte[].class)||(type == byte[].class)){
                field.set(object, cursor.getBlob(index));
            }else if((type == Short.class)||(type == short.class)){
                field.set(object, cursor.getShort(index));
            }else if((type == Boolean.class)||(type == boolean.class)){
                // Only exactly 1 maps to true; 0, 2 or -1 all map to false, matching the 1/0 that
                // generateWhereSql writes.
                int value = cursor.getInt(index);
                Boolean bl = false;
                if(value==1) bl = true;
                field.set(object, bl);
            }else if(type == Date.class){
                long timestamp = cursor.getLong(index);
                // Read as milliseconds since the epoch, the same value
                // convertObjectToContentValues and generateWhereSql write with getTime.
                field.set(object, new Date(timestamp));
            }
        }

        // Fields of unmatched types keep whatever the constructor gave them.
        return object;
    }

    /**
     * 将object转换成ContentValues
     * @param object
     * @return object为空时返回空
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     */
    public static ContentValues convertObjectToContentValues(Object object) throws IllegalArgumentException, IllegalAccessException{
        if(object==null) return null;

        ContentValues cv = new ContentValues();

        Class<?> clazz = object.getClass();

        for(Field field : clazz.getDeclaredFields())
        {
            field.setAccessible(true);
            Class<?> type = field.getType();
            String key = field.getName();
            // Logs every field name at info level on each call.
            LogUtil.i(TAG, key);
            // Only the types checked below are written. A field of any other
            // type is left out of the values.
            if((type == Integer.class) || (type == int.class))
            {
                Object v = field.get(object);
                if(v!=null) cv.put(key, (Integer)v);
            }else if(type == String.class){
                Object v = field.get(object);
                // A null String is stored as "" rather than left out, so it reads back as an empty
                // string, not null.
                cv.put(key, v==null?"":(String)v);
            }else if((type == Float.class)||(type == float.class)){
                Object v = field.get(object);
                if(v!=null) cv.put(key, (Float)v);
            }else if((type == Double.class)||(type == double.class)){
                Object v = field.get(object);
                if(v!=null) cv.put(key, (Double)v);
            }else if((type == Short.class)||(type == short.class)){
                Object v = field.get(object);
                if(v!=null) cv.put(key, (Short)v);
            }else if((type == Boolean.class)||(type == boolean.class)){
                Object v = field.get(object);
                if(v!=null) cv.put(key, (Boolean)v);
            }else if(type == Byte.class){
                Object v = field.get(object);
                if(v!=null) cv.put(key, (Byte)v);
            }else if(type == byte[].class){
                Object v = field.get(object);
                // A null array is put as a null value, unlike the boxed numbers, which are left
                // out when null.
                cv.put(key, (byte[])v);
            }else if(type == Byte[].class){
                Object v = field.get(object);
                // A Byte[] is unboxed to byte[] first; a null element in it throws
                // NullPointerException inside toPrimitiveBytes.
                cv.put(key, v==null?null:toPrimitiveBytes((Byte[])v));
            }else if(type == Date.class){
                Object v = field.get(object);
                // Stored as epoch milliseconds so convertCursorToObject can rebuild the Date with
                // getLong.
                if(v!=null) cv.put(key, ((Date)v).getTime());
            }
        }

        return cv;
    }

    private static byte[] toPrimitiveBytes(Byte[] boxed){
        byte[] out = new byte[boxed.length];
        for(int i=0;i<boxed.length;i++){
            out[i] = boxed[i];
        }
        return out;
    }

    /**
     * 生成查询字段
     * @param cls
     * @return 所有定义的字段属性（变量）均被查询
     */
    public static String[] generateQueryCols(Class<?> cls){
        // Gives every declared field name, static ones included, in getDeclaredFields order, which
        // Java does not fix; for fields id and name it returns {"id", "name"}.
        Field[] fields = cls.getDeclaredFields();

        String[] cols = new String[fields.length];

        int index = 0;
        for(Field field:fields){
            cols[index++] = field.getName();
        }

        return cols;
    }

    /**
     * 生成where条件语句（不含where关键字）
     * @param object
     * @return object为空时返回空
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     */
    public static String generateWhereSql(Object object) throws IllegalArgumentException, IllegalAccessException{
        if(object==null) return null;

        Class<?> clazz = object.getClass();

        StringBuffer sb = new StringBuffer();

        for(Field field : clazz.getDeclaredFields()){
            field.setAccessible(true);
            Class<?> type = field.getType();
            String key = field.getName();
            // Only boxed types are matched here, never int or other primitives, so a field adds a
            // condition only when it holds a non-null boxed value; unset fields of a sample object
            // leave the query open on that column.
            if((type == Integer.class))
            {
                Object v = field.get(object);
                if(v!=null) {
                    Integer iv = (Integer)v;
                    sb.append(" and "); sb.append(key); sb.append("="); sb.append(iv);
                }
            }else if(type == String.class){
                Object v = field.get(object);
                String sv = v==null?"":(String)v;
                // Empty strings are skipped as well as null, so there is no way to filter for an
                // empty column value; with value a'b the condition becomes key='a''b'.
                if(sv!=null&&!"".equals(sv))
                    // 转义单引号，防止拼接出错误的SQL
                    sb.append(" and "+ key +"='" +sv.replace("'", "''")+"'");
            }else if(type == Float.class){
                Object v = field.get(object);
                if(v!=null) {
                    Float iv = (Float)v;
                    sb.append(" and "); sb.append(key); sb.append("="); sb.append(iv);
                }
            }else if(type == Double.class){
                Object v = field.get(object);
                if(v!=null) {
                    Double iv = (Double)v;
                    sb.append(" and "); sb.append(key); sb.append("="); sb.append(iv);
                }
            }else if(type == Short.class){
                Object v = field.get(object);
                if(v!=null) {
                    Short iv = (Short)v;
                    sb.append(" and "); sb.append(key); sb.append("="); sb.append(iv);
                }
            }else if(type == Boolean.class){
                Object v = field.get(object);
                if(v!=null) {
                    // Boolean becomes 1 or 0, the values convertCursorToObject treats as true and
                    // false.
                    Boolean iv = (Boolean)v; int flag = iv?1:0;
                    sb.append(" and "); sb.append(key); sb.append("="); sb.append(flag);
                }
            }else if(type == Byte.class){
                Object v = field.get(object);
                if(v!=null) {
                    Byte iv = (Byte)v;
                    sb.append(" and "); sb.append(key); sb.append("="); sb.append(iv);
                }
            }else if(type == Date.class){
                Object v = field.get(object);
                if(v!=null) {
                    long iv = ((Date)v).getTime();
                    sb.append(" and "); sb.append(key); sb.append("="); sb.append(iv);
                }
            }
        }

        String re = sb.toString();
        // Strips only the first " and": fields id=3 and name x build " and id=3 and name='x'",
        // returned as " id=3 and name='x'" with its leading space; with no set fields the result
        // is "".
        if(re.startsWith(" and"))re = re.substring(" and".length());
        return re;
    }
}
