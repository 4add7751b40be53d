package com.solnotro.asianmap.model;

// one of Result's address components; the app reads nothing from them
public class AddressComponent {
}
