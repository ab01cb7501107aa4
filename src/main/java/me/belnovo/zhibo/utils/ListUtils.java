package me.belnovo.zhibo.utils;

import java.util.ArrayList;
import java.util.List;

public class ListUtils<T> {

    /**
     * 根据条件计数
     * @param list 待检数组
     * @param predicate 谓词
     * @param <Bean> 数组元素范型
     * @return 满足条件元素个数
     */
    public static <Bean> int count(List<Bean> list, Predicate<Bean> predicate) {
        int num = 0;
        int i = 0;
        for (Bean bean : list) {
            // The index counts from 0 in iteration order.
            if (predicate.test(i++, bean)) {
                num++;
            }
        }
        return num;
    }

    /**
     * 使用指定分隔符包装列表中元素的字符串表示
     * @param list 欲使用分割符包装的列表
     * @param delimiter 分割符
     * @return 使用分割符包装后的字符串
     */
    public static String join(List list, String delimiter) {
        return join(list, null, delimiter);
    }

    /**
     * 使用指定分隔符包装列表中元素的字符串表示
     * @param list 欲使用分割符包装的列表
     * @param mapper 元素到字符串映射器，即可对原有元素修改后，进行字符串拼接
     * @param delimiter 分割符
     * @return 使用分割符包装后的字符串
     */
    public static <T1, T2> String join(List<T1> list, Mapper<T1, T2> mapper, String delimiter) {
        // An empty list gives "". Without a mapper, elements go through
        // StringBuilder.append(Object), so null becomes "null". For example, [1, 2, 3] with ","
        // gives "1,2,3".
        int i = 0;
        StringBuilder sb = new StringBuilder();
        if (mapper != null) {
            for (T1 t : list) {
                sb.append(mapper.map(t));
                if (list.size() - 1 != i) {
                    sb.append(delimiter);
                }
                i++;
            }
        } else {
            for (T1 t : list) {
                sb.append(t);
                if (list.size() - 1 != i) {
                    sb.append(delimiter);
                }
                i++;
            }
        }

        return sb.toString();
    }

    /**
     * 分区数组
     * @param list 欲分区的源列表
     * @param dest 分区后列表
     * @param factory 数组工厂
     * @param <T> 列表及数组元素范型
     * @return 分区后列表数组
     */
    public static <T> List<T[]> partition(List<T> list, List<T[]> dest, ArrayFactory<T> factory) {
        // factory.create() must return a new array of the same non-zero length on each call.
        // Elements are laid out in order, and slots past the end of the list keep what the factory
        // left there. For example, 7 items in arrays of 3 give [a,b,c], [d,e,f], [g,null,null].
        if (dest == null) {
            dest = new ArrayList<>();
        }
        if (list.size() == 0) {
            // An empty list returns a new empty list. A supplied dest is neither filled nor
            // returned.
            dest = new ArrayList<>();
        } else {
            T[] array = factory.create();

            int size = array.length;
            // The float division rounds up: 7 / 3f = 2.33, which gives 3 arrays.
            int countArray = (int) Math.ceil(list.size() / (float) size);
            for (int i = 0; i < countArray; i++) {
                // The array created to read the size becomes the first partition.
                T[] arr = i == 0 ? array : factory.create();
                for (int j = 0; j < arr.length; j++) {
                    int index = arr.length * i + j;
                    if (index < list.size()) {
                        arr[j] = list.get(index);
                    }
                }
                // dest is appended to, so its earlier contents are kept.
                dest.add(arr);
            }
        }
        return dest;
    }

    /**
     * 分区数组
     * @param list 欲分区的源列表
     * @param factory 数组工厂
     * @param <T> 列表及数组元素范型
     * @return 分区后列表数组
     */
    public static <T> List<T[]> partition(List<T> list, ArrayFactory<T> factory) {
        return partition(list, null, factory);
    }

    public static <T1, T2> List<T2> map(List<T1> list, Mapper<T1, T2> mapper) {
        List<T2> result = new ArrayList<>();
        for (T1 t : list) {
            result.add(mapper.map(t));
        }
        return result;
    }

    /**
     * 映射器
     */
    public interface Mapper<T1, T2> {
        /**
         * 映射元素
         * @param t1 输入数组元素
         * @return 映射结果
         */
        T2 map(T1 t1);
    }

    /**
     * 判断器
     */
    public interface Predicate<Bean> {
        /**
         * 判断接口
         * @param index 当前索引
         * @param bean 当前元素
         * @return 是否满足条件
         */
        boolean test(int index, Bean bean);
    }

    /**
     * A Mapper for sorting keys, seen as a Callbacks.Transformer.
     */
    public interface Transformer extends Callbacks.Transformer<Object, Integer> {
        Object map(Object o);

        @Override
        default Integer transform(Object o) {
            return (Integer) map(o);
        }
    }

    /**
     * 数组工厂
     */
    public interface ArrayFactory<T> {
        /**
         * 创建数组
         * @return 实例化数组
         */
        T[] create();
    }
}
