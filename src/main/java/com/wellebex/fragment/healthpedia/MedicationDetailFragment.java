package com.wellebex.fragment.healthpedia;

/**
 * 药物库
 */
public class MedicationDetailFragment extends HealthpediaFragment {
}
