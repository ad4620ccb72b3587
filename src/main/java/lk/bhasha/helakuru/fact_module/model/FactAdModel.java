package lk.bhasha.helakuru.fact_module.model;

//This class represent Advertisement model
public class FactAdModel extends BaseModel {
}
