package com.wellebex.fragment.healthpedia;

/**
 * 健康资讯
 */
public class HealthNewsFragment extends HealthpediaFragment {
}
