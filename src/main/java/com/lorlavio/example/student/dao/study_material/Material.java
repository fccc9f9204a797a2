package com.lorlavio.example.student.dao.study_material;

public class Material {
}
