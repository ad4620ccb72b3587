/*
 * Models a user and the user's saved payment options, and is created only through the nested
 * Builder. Dates are "yyyy-MM-dd HH:mm:ss" text in the builder and epoch milliseconds in the user,
 * converted in each direction, with 0 standing for a missing date. Builder(Context, HelakuruUser)
 * copies an existing user so it can be edited and rebuilt. addPaymentOption and
 * removePaymentOption reload the list from the user returned by Utils.getHelakuruUser, and
 * build(Context) saves the result through Utils.saveHelakuruObject. Reading the list prunes
 * tokenless and duplicate options in place.
 */
package lk.bhasha.helakuru.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lk.bhasha.helakuru.util.Utils;

public class HelakuruUser {


    private final String name;
    private final String email;
    private final String phone;

    @SerializedName("profilePic")
    private final String profilePic;
    /**
     * Serialized under firebaseID, so JSON written from or read into this class uses that key
     * rather than userId.
     */
    @SerializedName("firebaseID")
    private final String userId;
    @SerializedName("tokenId")
    private final String tokenId;
    private final String address;
    private final String nic;
    private final String organization;
    /**
     * Not final, because getPaymentOptionList may create it or prune it in place.
     */
    private List<PaymentOption> paymentOptionList;
    private String profileId;
    /**
     * Epoch milliseconds, or 0 when the builder's date text was null, "null" or unparseable;
     * lastUpdatedDate follows the same rule.
     */
    private long dob;
    private String gender;
    private String province;
    private String district;
    private String city;
    private long lastUpdatedDate;
    private ProPoints proStars;
    private String birthDay;

    /**
     * Takes the builder's list reference as it is, so later changes to that list through the
     * builder also show up in this user.
     */
    private HelakuruUser(Builder builder) {
        this.name = builder.name;
        this.email = builder.email;
        this.phone = builder.phone;
        this.profilePic = builder.profilePic;
        this.userId = builder.userId;
        this.tokenId = builder.tokenId;
        this.address = builder.address;
        this.organization = builder.organization;
        this.paymentOptionList = builder.paymentOptionList;
        this.nic = builder.nic;
        this.profileId = builder.profileId;
        this.dob = convertStringDateToLong(builder.dob);
        this.gender = builder.gender;
        this.province = builder.province;
        this.district = builder.district;
        this.city = builder.city;
        this.lastUpdatedDate = convertStringDateToLong(builder.lastUpdatedDate);
        this.proStars = builder.proStars;
        this.birthDay = builder.birthDay;
    }

    public ProPoints getProStars() {
        return proStars;
    }

    public void setProStars(ProPoints proStars) {
        this.proStars = proStars;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public String getUserId() {
        return userId;
    }

    public String getTokenId() {
        return tokenId;
    }

    public String getOrganization() {
        return organization;
    }

    public String getAddress() {
        return address;
    }

    public String getNic() {
        return nic;
    }

    public String getProfileId() {
        return profileId;
    }

    public long getDob() {
        return dob;
    }

    public String getGender() {
        return gender;
    }

    public String getProvince() {
        return province;
    }

    public String getDistrict() {
        return district;
    }

    public String getCity() {
        return city;
    }

    public long getLastUpdatedDate() {
        return lastUpdatedDate;
    }

    /**
     * Creates an empty list on first use and runs removeDuplicates on every call. The returned
     * list is this user's own field, already pruned, so changing it changes the user.
     */
    public List<PaymentOption> getPaymentOptionList(Context context) {
        if (this.paymentOptionList == null)
            this.paymentOptionList = new ArrayList<>();
        this.removeDuplicates();

        return paymentOptionList;
    }

    /**
     * Gives the same result as the one-argument form. The Builder copy constructor calls this one,
     * so the copied builder shares the list object with the source user.
     */
    public List<PaymentOption> getPaymentOptionList(Context context, HelakuruUser.Builder builder) {
        if (this.paymentOptionList == null)
            this.paymentOptionList = new ArrayList<>();
        this.removeDuplicates();
        return paymentOptionList;
    }

    public boolean hasPaymentOptions() {
        return paymentOptionList != null && paymentOptionList.size() > 0;
    }

    /**
     * Compares methods case-insensitively, so "Card" matches "card". A missing list gives false.
     * Once an entry is checked, a null paymentMethod or a null method on that entry throws
     * NullPointerException.
     */
    public boolean hasPaymentOptions(String paymentMethod) {

        if (this.paymentOptionList == null)
            return false;
        for (PaymentOption option : this.paymentOptionList) {
            if (option.getMethod().toLowerCase().equals(paymentMethod.toLowerCase()))
                return true;
        }
        return false;
    }

    /**
     * Each vCard property is ended with a CRLF line break, and null values format
     * as "null".
     */
    public String getVCardFormattedString() {

        // Each %n$s takes its argument by position: FN is name, ORG organization, PHOTO
        // profilePic, TEL phone, ADR address and EMAIL email. Reordering the argument list moves
        // values between properties.
        return String.format("BEGIN:VCARD\r\n" +
                        "VERSION:4.0\r\n" +
                        "FN:%1$s\r\n" +
                        "ORG:%2$s\r\n" +
                        "PHOTO:%3$s\r\n" +
                        "TEL:%4$s\r\n" +
                        "ADR:%5$s\r\n" +
                        "EMAIL:%6$s\r\n" +
                        "END:VCARD\r\n",
                name, organization, profilePic, phone, address, email);
    }

    /**
     * Replaces a leading "+94" or "94" with "0", so "+9412" and "9412" both give "012". The "+94"
     * test runs first so the plus sign is not kept. Null, empty and other values are returned
     * unchanged.
     */
    public String getPhoneWithoutCountryCode() {
        if (phone == null || phone.isEmpty())
            return phone;
        if (phone.startsWith("+94"))
            return "0" + phone.substring(3);
        if (phone.startsWith("94"))
            return "0" + phone.substring(2);
        return phone;
    }


    /**
     * Marks options in one pass and removes them at the end, so indexes stay stable during the
     * scan. Tokenless options are marked. For each option with a token and a non-null card_no, the
     * first later option with the same code and card_no is marked. A null code is first set to "",
     * so it matches only later codes that are "". For [A(token, x, 1), B(token, x, 1), C(no
     * token)], B and C are marked.
     */
    private void removeDuplicates() {
        List<PaymentOption> removedOptions = new ArrayList<>();

        for (int i = 0; i < paymentOptionList.size(); i++) {
            PaymentOption pOuter = paymentOptionList.get(i);

            if (pOuter.getToken() != null) {
                if(pOuter.getCode()==null){
                    pOuter.setCode("");
                }
                for (int j = i + 1; j < paymentOptionList.size(); j++) {
                    PaymentOption pInner = paymentOptionList.get(j);
                    if (pOuter.getCode() != null && pOuter.getCard_no() != null){
                        if (pOuter.getCode().equals(pInner.getCode()) && pOuter.getCard_no().equals(pInner.getCard_no())) {
                            removedOptions.add(pInner);
                            // Only one later match is marked per outer option. A third copy is
                            // caught when the second copy becomes the outer option, because marked
                            // items stay in the list until removeAll.
                            break;
                        }
                    }
                }
            } else {
                removedOptions.add(pOuter);
            }
        }

        paymentOptionList.removeAll(removedOptions);
    }

    public String getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    /**
     * Parses the builder's date text in the default time zone; null, the text "null" and
     * unparseable input all give 0, and a ParseException is only printed.
     */
    private long convertStringDateToLong(String timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date parsedDate;
        long time_stamp = 0;
        if (timestamp != null && !timestamp.equals("null")) {
            try {
                parsedDate = sdf.parse(timestamp);
                time_stamp = parsedDate.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return time_stamp;
    }


    /**
     * The identity fields start as empty strings and the rest as null. The core setters return the
     * builder for chaining, but the location, date, organization and address setters return void
     * and must be called as separate statements.
     */
    public static class Builder {
        private String name = "";
        private String email = "";
        private String phone = "";
        private String profilePic = "";
        private String userId = "";
        private String tokenId = "";
        private String organization = "";
        private String address = "";
        private String nic = "";
        /**
         * Stays null until set, copied or loaded; build passes null through, and the user swaps it
         * for an empty list on first read.
         */
        private List<PaymentOption> paymentOptionList = null;
        private String profileId;
        private String dob;
        private String gender;
        private String province;
        private String district;
        private String city;
        private String lastUpdatedDate;
        private ProPoints proStars = null;
        private String birthDay;

        public Builder() {
        }

        /**
         * Copies a stored user for editing. Dates go back to text, so 0 becomes null and parses
         * back to 0 on build. Fractions of a second are lost, so a time ending in 500 ms rebuilds
         * with 0 ms. The payment list is the source user's own pruned list, not a copy.
         */
        public Builder(Context context, HelakuruUser huser) {
            this.name = huser.getName();
            this.email = huser.getEmail();
            this.phone = huser.getPhone();
            this.profilePic = huser.getProfilePic();
            this.userId = huser.getUserId();
            this.tokenId = huser.getTokenId();
            this.tokenId = huser.getTokenId();
            this.address = huser.getAddress();
            this.organization = huser.getOrganization();
            this.paymentOptionList = huser.getPaymentOptionList(context, this);
            this.nic = huser.getNic();
            this.profileId = huser.getProfileId();
            this.gender = huser.getGender();
            this.province = huser.getProvince();
            this.district = huser.getDistrict();
            this.city = huser.getCity();
            this.lastUpdatedDate = convertLongTimestampToString(huser.getLastUpdatedDate());
            this.dob = convertLongTimestampToString(huser.getDob());
            this.birthDay = huser.getBirthDay();
            this.proStars = huser.getProStars();
        }

        public ProPoints getProStars() {
            return proStars;
        }

        public void setProStars(ProPoints proStars) {
            this.proStars = proStars;
        }

        public void setProfileId(String profileId) {
            this.profileId = profileId;
        }

        public void setDob(String dob) {
            this.dob = dob;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setLastUpdatedDate(String lastUpdatedDate) {
            this.lastUpdatedDate = lastUpdatedDate;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setEmail(String email) {
            this.email = email;
            return this;
        }

        public Builder setPhone(String phone) {
            // A null phone is stored as "", whereas the other setters keep null.
            this.phone = phone == null ? "" : phone;
            return this;
        }

        public Builder setProfilePic(String profilePic) {
            this.profilePic = profilePic;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setTokenId(String tokenId) {
            this.tokenId = tokenId;
            return this;
        }

        public Builder setPaymentOptionList(List<PaymentOption> paymentOptionList) {
            this.paymentOptionList = paymentOptionList;
            return this;
        }

        public Builder setNic(String nic) {
            this.nic = nic;
            return this;
        }

        /**
         * Replaces the builder's list with the stored user's pruned list and merges p into it. The
         * first entry with the same code and card_no takes p's method, card_no and token in place;
         * otherwise p is appended. If p's code or card_no is null, no entry matches and p is
         * appended. Tokenless entries are removed at the end.
         */
        public Builder addPaymentOption(Context context, PaymentOption p) {
            this.paymentOptionList = Utils.getHelakuruUser(context).getPaymentOptionList(context);
            if (this.paymentOptionList == null)
                this.paymentOptionList = new ArrayList<>();
            PaymentOption newPayment = null;
            List<PaymentOption> removedOptions = new ArrayList<>();
            // Counts the entries before the match, because the loop breaks before incrementing, so
            // set(i, ...) targets the matched entry's own slot.
            int i = 0;
            for (PaymentOption pi : paymentOptionList) {
                if (pi.getToken() == null) {
                    removedOptions.add(pi);
                } else if (pi.getCode() != null && pi.getCard_no() != null) {
                    if (pi.getCode().equals(p.getCode()) && pi.getCard_no().equals(p.getCard_no())) {
                        pi.setMethod(p.getMethod());
                        pi.setCard_no(p.getCard_no());
                        pi.setToken(p.getToken());
                        newPayment = pi;
                        break;
                    }
                }
                i++;
            }
            if (newPayment == null) {
                paymentOptionList.add(p);
            } else {
                // newPayment is the same object already at index i and was updated in place, so
                // this set leaves the list contents as they are.
                paymentOptionList.set(i, newPayment);
            }

            paymentOptionList.removeAll(removedOptions);
            return this;
        }

        /**
         * Reloads the stored user's list and drops every entry whose token equals the given one,
         * along with all tokenless entries. A null token matches nothing, so only the tokenless
         * entries are removed.
         */
        public Builder removePaymentOption(Context context, String token) {
            this.paymentOptionList = Utils.getHelakuruUser(context).getPaymentOptionList(context);
            if (this.paymentOptionList == null)
                this.paymentOptionList = new ArrayList<>();

            List<PaymentOption> removedOptions = new ArrayList<>();
            for (PaymentOption p : paymentOptionList) {
                if (p.getToken() == null) {
                    removedOptions.add(p);
                } else if (p.getToken().equals(token))
                    removedOptions.add(p);
            }
            paymentOptionList.removeAll(removedOptions);

            return this;
        }

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        /**
         * Returns a new user without storing it; build(Context) below also saves it through
         * Utils.saveHelakuruObject.
         */
        public HelakuruUser build() {
            return new HelakuruUser(this);
        }

        public HelakuruUser build(Context context) {
            HelakuruUser huser = new HelakuruUser(this);
            Utils.saveHelakuruObject(context, huser);
            return huser;
        }

        /**
         * Inverse of convertStringDateToLong: 0 maps to null so a missing date stays missing, and
         * any other value is formatted to whole seconds in the default time zone.
         */
        private String convertLongTimestampToString(long timestamp) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            if (timestamp == 0) {
                return null;
            }
            return sdf.format(new Date(timestamp));
        }

        public String getBirthDay() {
            return this.birthDay;
        }

        public HelakuruUser.Builder setBirthDay(String birthDay) {
            this.birthDay = birthDay;
            return this;
        }


    }

}
