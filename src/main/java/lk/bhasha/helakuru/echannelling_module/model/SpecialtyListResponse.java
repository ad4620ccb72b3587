/*
 * Here data is the list itself, with no wrapper object such as the other replies have.
 */
package lk.bhasha.helakuru.echannelling_module.model;

import java.util.List;

/**
 * The specialties the service lists.
 */
public class SpecialtyListResponse extends EChannelingServerResponse {
    private List<EChannelingSpecialty> data;

    public List<EChannelingSpecialty> getData() {
        return data;
    }
}
