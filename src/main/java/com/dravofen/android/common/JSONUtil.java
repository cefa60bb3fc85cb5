/*
 * Wraps fastjson to parse JSON text into objects or lists and to serialize objects with a shared
 * property filter and feature set. A static block copies every name in excludedPropertyNames into
 * propertyFilter when the class loads, so toJson omits those properties from any object. Parsing
 * rejects empty input before it reaches fastjson.
 */
package com.dravofen.android.common;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.PropertyPreFilter;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.List;

import unnamed.ExcludeFilter;
import unnamed.StringUtils;

/**
 * JSON工具类
 */
public final class JSONUtil {

	/**
	 * Property names dropped during serialization by toJson; edits to this array count only
	 * through the static block, which reads it once at class load.
	 */
	public static final String []excludedPropertyNames = new String[]{
		"root","allChilds","attach","children","parent",
		"newObject","class","provider","version","needUpdate",
		"entityCopy","longId","excludePropertys","childrenLength","excludeIds",
		"sqlQuery","orderBy","changePropNames","hyperlink"
	};
	
	
	/**
	 * Default features for toJson: quoted and sorted field names, indented output, transient
	 * fields skipped and enums written with toString.
	 */
	public static final SerializerFeature []serializerFeatures = new SerializerFeature[]{
			SerializerFeature.WriteDateUseDateFormat,
            SerializerFeature.WriteEnumUsingToString,
            SerializerFeature.WriteNonStringKeyAsString,
            SerializerFeature.QuoteFieldNames,
			SerializerFeature.SkipTransientField,
            SerializerFeature.SortField,
            SerializerFeature.PrettyFormat,
            SerializerFeature.UseISO8601DateFormat
	};

	public static ExcludeFilter propertyFilter = new ExcludeFilter();
	static {
		for (String str: excludedPropertyNames) {
			propertyFilter.getExcludedNames().add(str);
		}

	}

	/**
	 * 将字符串转为对象
	 *
	 * @param jsonStr
	 * @param tClass
	 * @param <T>
	 * @return
	 */
	public static <T> T parseObject(String jsonStr, Class<T> tClass) {
		// Empty input, as judged by StringUtils, raises NullPointerException instead of being
		// passed on to fastjson.
		if (StringUtils.isEmptyObject(jsonStr)) {
			throw new NullPointerException("传入的jsonStr参数不允许为空");
		}
		return JSON.parseObject(jsonStr, tClass);
	}

	/**
	 * 将字符串转为列表
	 * @param jsonStr 字符串
	 * @param tClass 列表中的对象对应的类型
	 * @param <T> 对象类型
	 * @return
	 */
	public static <T> List<T> parseArray(String jsonStr, Class<T> tClass) {
		if (StringUtils.isEmptyObject(jsonStr)) {
			throw new NullPointerException("传入的jsonStr参数不允许为空");
		}
		return JSON.parseArray(jsonStr, tClass);
	}

	/**
	 * 将对象转为字符串
	 *
	 * @param obj
	 * @param <T>
	 * @return
	 */
	public static<T> String toJson(T obj) {
		return toJsonWithFilter(obj, propertyFilter, serializerFeatures);
	}

	/**
	 * 按指定的过滤器和序列化特性将对象转为字符串
	 *
	 * @param obj
	 * @param filter
	 * @param serializerFeatures
	 * @param <T>
	 * @return
	 */
	public static<T> String toJsonWithFilter(T obj, PropertyPreFilter filter, SerializerFeature[] serializerFeatures) {
		// A null object raises RuntimeException rather than producing the text null.
		if (obj == null) {
			throw new RuntimeException("传入的obj参数不允许为空");
		}
		return JSON.toJSONString(obj, filter, serializerFeatures);
	}

}
