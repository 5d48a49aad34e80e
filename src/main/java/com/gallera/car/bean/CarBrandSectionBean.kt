/*
 * Adapts CarBrandBean to SectionEntity, building either a header row or an item row.
 */
package com.gallera.car.bean

import com.chad.library.adapter.base.entity.SectionEntity

class CarBrandSectionBean : SectionEntity<CarBrandBean> {
    constructor(isHeader: Boolean, header: String) : super(isHeader, header)

    constructor(t: CarBrandBean) : super(t)
}
