/*
 * Read-only reply holder: with no setters and no constructor arguments, status and data stay null
 * unless code outside these methods fills them, so check data before looping over it.
 */
package lk.bhasha.helakuru.election_module.model;

import java.util.List;

import lk.bhasha.helakuru.model.ElectionResult;

/**
 * The results server's reply: its status and the results (the island, district and division
 * entries).
 */
public class ElectionResponce {
    private String status;
    private List<ElectionResult> data;

    public String getStatus() {
        return status;
    }

    public List<ElectionResult> getData() {
        return data;
    }
}
