/*
 * Empty open base class with no fields or behavior of its own.
 */
package lk.bhasha.helakuru.chat_module.data.model

open class BaseModel{

}
