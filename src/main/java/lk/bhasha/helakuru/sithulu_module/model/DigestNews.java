package lk.bhasha.helakuru.sithulu_module.model;

import java.io.Serializable;

/**
 * One story of a news digest as DigestResponse lists it; no Sithalu screen reads its fields.
 */
public class DigestNews implements Serializable {
}
