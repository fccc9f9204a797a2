/*
 * Holds one id string and is Serializable, with its serialVersionUID derived from the class shape,
 * so changing its fields breaks reading older serialized copies.
 */
package com.lorlavio.example.dao.batches;

import java.io.Serializable;

public class StudentBatchModel implements Serializable {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
