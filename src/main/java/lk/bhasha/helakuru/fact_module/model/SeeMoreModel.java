package lk.bhasha.helakuru.fact_module.model;

//This class represent "see more" model
public class SeeMoreModel extends BaseModel {
}
