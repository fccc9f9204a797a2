/*
 * Reuses every field and accessor of BatchesResponseData without adding or overriding anything.
 */
package com.lorlavio.example.dao.student_data_models;

import com.lorlavio.example.dao.BatchesResponseData;

public class BatchesResponseStudent extends BatchesResponseData {
}
