package com.wellebex.fragment.healthpedia;

/**
 * 疾病库
 */
public class DiseaseDetailFragment extends HealthpediaFragment {
}
