package uts.sdk.modules.utsAmap

import io.dcloud.uts.UTSObject

// 定位成功时的定位结果信息
open class StartLocationSuccess(
    var Latitude: Number? = null, // 纬度
    var Longitude: Number? = null, // 经度
    var Accuracy: Number? = null, // 精度
    var Altitude: Number? = null, // 海拔
    var Speed: Number? = null, // 速度
    var Bearing: Number? = null, // 角度
    var BuildingId: String? = null, // 室内定位建筑物Id 
    var Floor: String? = null, // 室内定位楼层
    var Address: String? = null, // 地址
    var Country: String? = null, // 国家
    var Province: String? = null, // 省
    var City: String? = null, // 市
    var District: String? = null, // 区
    var Street: String? = null, // 街道
    var StreetNum: String? = null, // 门牌号
    var CityCode: String? = null, // 城市编码
    var AdCode: String? = null, // 地区编码
    var PoiName: String? = null, // 位置描述
    var AoiName: String? = null, // AOI建筑物描述
    var GpsAccuracyStatus: Number? = null, // GPS精度状态
    var LocationType: Number? = null, // 定位类型
    var LocationDetail: String? = null, // 定位详情
    var LocTime: Long? = null // 定位时间(在定位成功情况下)
) : UTSObject()
