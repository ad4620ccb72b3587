/*
 * Empty Serializable base type for model classes to extend.
 */
package lk.bhasha.helakuru.news_module.model;

import java.io.Serializable;

public class BaseModel implements Serializable {}
