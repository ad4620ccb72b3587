package lk.bhasha.helakuru.fact_module.model;

/**
 * One row of the fact detail list: its view type (FactDetailsAdapter.TYPE_*) and the data it shows.
 */
public class FactContent extends BaseModel {
    private final int type;
    private final Object data;

    public FactContent(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
