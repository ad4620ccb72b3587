/*
 * Outer envelope for a card payment result, pairing an API version string with the
 * PayCardGatewayResponse that holds the gateway's reply.
 */
package lk.bhasha.helakuru.pay_module.model;

public class PayCardPayLoad {
    private String apiVersion;
    private PayCardGatewayResponse gatewayResponse;

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public PayCardGatewayResponse getGatewayResponse() {
        return gatewayResponse;
    }

    public void setGatewayResponse(PayCardGatewayResponse gatewayResponse) {
        this.gatewayResponse = gatewayResponse;
    }
}
