/*
 * Reply shape for the doctor list: the common code and message, with data.doctorList holding the
 * doctors.
 */
package lk.bhasha.helakuru.echannelling_module.model;

import java.util.List;

/**
 * The active doctors with their specialties.
 */
public class DoctorListResponse extends EChannelingServerResponse {
    private DoctorData data;

    public DoctorData getData() {
        return data;
    }

    public static class DoctorData {
        /**
         * Null when the reply has no such field.
         */
        private List<EChannelingDoctor> doctorList;

        public List<EChannelingDoctor> getDoctorList() {
            return doctorList;
        }
    }
}
