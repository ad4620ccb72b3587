/*
 * Empty base class that makes each subclass Serializable.
 */
package lk.bhasha.helakuru.fact_module.model;

import java.io.Serializable;

public class BaseModel implements Serializable {
}
