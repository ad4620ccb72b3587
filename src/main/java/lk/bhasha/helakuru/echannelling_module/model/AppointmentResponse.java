/*
 * Wraps a server reply whose data holds one appointment. AppointmentResponse owns an
 * AppointmentData, which exposes an Appointment that carries an SMS flag and a number.
 */
package lk.bhasha.helakuru.echannelling_module.model;

@SuppressWarnings("unused")
public class AppointmentResponse extends EChannelingServerResponse {
    private AppointmentData data;

    public AppointmentData getData() {
        return data;
    }

    public void setData(AppointmentData data) {
        this.data = data;
    }

    /**
     * Inner, non-static class, so an instance needs an enclosing AppointmentResponse. resultMap
     * has no setter, so only code inside AppointmentResponse can assign it directly.
     */
    public class AppointmentData {
        private Appointment resultMap;

        public Appointment getResultMap() {
            return resultMap;
        }
    }

    public class Appointment {
        private boolean needSMS;
        private int number;

        public boolean isNeedSMS() {
            return needSMS;
        }

        public void setNeedSMS(boolean needSMS) {
            this.needSMS = needSMS;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }
    }
}
