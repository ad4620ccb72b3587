/*
 * Empty Serializable class with no fields or methods of its own.
 */
package lk.bhasha.helakuru.sithulu_module.model;

import java.io.Serializable;

public class BaseResponse implements Serializable{

}
