package com.wellebex.fragment.healthpedia;

/**
 * 读懂检验单
 */
public class ReportGuideFragment extends HealthpediaFragment {
}
