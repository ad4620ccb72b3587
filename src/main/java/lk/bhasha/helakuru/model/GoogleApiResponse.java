package lk.bhasha.helakuru.model;

/** The push service's record of this install's token (HelakuruClient.getSubscribedTopics). */
public class GoogleApiResponse {
}
