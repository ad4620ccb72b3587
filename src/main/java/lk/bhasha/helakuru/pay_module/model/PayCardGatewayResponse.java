/*
 * Holds a card gateway's reply and sits inside PayCardPayLoad. The merchant, result, entry point,
 * record time and version are strings, and the session is a PayCardSession. The other five parts
 * are plain Object, so code that reads them must check and cast the runtime type itself.
 */
package lk.bhasha.helakuru.pay_module.model;

public class PayCardGatewayResponse {
    private String merchant;
    private String result;
    private String gatewayEntryPoint;
    /**
     * These four Object fields keep whatever value is set, in no fixed shape, and nothing in this
     * class checks or converts them.
     */
    private Object order;
    private Object response;
    private Object transaction;
    private Object authorizationResponse;
    /**
     * This is the only nested part with its own type, so its fields can be read without casting.
     */
    private PayCardSession session;
    /**
     * The value is kept as the raw string, and this class does no date parsing.
     */
    private String timeOfRecord;
    /**
     * This field is untyped like the four above.
     */
    private Object sourceOfFundsl;
    private String version;

    public String getMerchant() {
        return merchant;
    }

    public void setMerchant(String merchant) {
        this.merchant = merchant;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public PayCardSession getSession() {
        return session;
    }

    public void setSession(PayCardSession session) {
        this.session = session;
    }

    public Object getAuthorizationResponse() {
        return authorizationResponse;
    }

    public void setAuthorizationResponse(Object authorizationResponse) {
        this.authorizationResponse = authorizationResponse;
    }

    public String getGatewayEntryPoint() {
        return gatewayEntryPoint;
    }

    public void setGatewayEntryPoint(String gatewayEntryPoint) {
        this.gatewayEntryPoint = gatewayEntryPoint;
    }

    public Object getOrder() {
        return order;
    }

    public void setOrder(Object order) {
        this.order = order;
    }

    public Object getResponse() {
        return response;
    }

    public void setResponse(Object response) {
        this.response = response;
    }

    public Object getSourceOfFundsl() {
        return sourceOfFundsl;
    }

    public void setSourceOfFundsl(Object sourceOfFundsl) {
        this.sourceOfFundsl = sourceOfFundsl;
    }

    public String getTimeOfRecord() {
        return timeOfRecord;
    }

    public void setTimeOfRecord(String timeOfRecord) {
        this.timeOfRecord = timeOfRecord;
    }

    public Object getTransaction() {
        return transaction;
    }

    public void setTransaction(Object transaction) {
        this.transaction = transaction;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
