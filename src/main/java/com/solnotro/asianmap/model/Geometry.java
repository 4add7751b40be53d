package com.solnotro.asianmap.model;

// Result's geometry; the app reads nothing from it
public class Geometry {
}
