package com.wellebex.fragment.healthpedia;

/**
 * 急救库
 */
public class FirstAidDetailFragment extends HealthpediaFragment {
}
