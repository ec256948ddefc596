/*
 * Empty Serializable base type that beans can extend; it has no fields of its own.
 */
package com.lanvelor.platform.hahaliverec.http.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {
}
