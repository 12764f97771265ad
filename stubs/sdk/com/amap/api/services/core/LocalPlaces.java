// Part of the stand-in for the AMap search SDK (com.amap.api.services; the SDK is served by no
// registry reachable here). AMap's place database can't be had: PoiSearch and GeocodeSearch search
// this small set of places around Lujiazui, Shanghai, instead.
package com.amap.api.services.core;

/**
 * 本地的地点数据：上海陆家嘴一带的十二个地点（坐标为高德坐标系）
 */
public final class LocalPlaces {
    public static final String CITY_NAME = "上海市";
    public static final String CITY_CODE = "021";
    public static final String AD_CODE = "310000";

    /**
     * 一个地点
     */
    public static final class Place {
        public final String id;
        public final String name;
        /** 类型，大类;中类;小类 */
        public final String type;
        /** 别的叫法，分号分隔，关键字包含其中之一即算匹配 */
        public final String keywords;
        public final String district;
        /** 街道门牌 */
        public final String address;
        public final String tel;
        public final double latitude;
        public final double longitude;

        Place(String id, String name, String type, String keywords, String district, String address, String tel,
                double latitude, double longitude) {
            this.id = id;
            this.name = name;
            this.type = type;
            this.keywords = keywords;
            this.district = district;
            this.address = address;
            this.tel = tel;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        /**
         * 完整地址，如 “上海市浦东新区世纪大道1号”
         */
        public String formatAddress() {
            return CITY_NAME + district + address;
        }

        /**
         * 作为兴趣点，distance 为 -1 表示不知道距离
         */
        public PoiItem toPoiItem(int distance) {
            PoiItem item = new PoiItem(id, new LatLonPoint(latitude, longitude), name, address);
            item.setTel(tel);
            item.setTypeDes(type);
            item.setDistance(distance);
            return item;
        }
    }

    public static final Place[] PLACES = {
        new Place("B00155LJZ1", "滨江本帮菜馆", "餐饮服务;中餐厅;本帮江浙菜", "美食;上海菜", "浦东新区", "滨江大道2967号",
                "021-58880101", 31.2412, 121.4962),
        new Place("B00155LJZ2", "陆家嘴小笼馆", "餐饮服务;快餐厅;小吃", "美食;小笼包", "浦东新区", "陆家嘴环路1288号",
                "021-58880102", 31.2381, 121.5023),
        new Place("B00155LJZ3", "东方茶餐厅", "餐饮服务;中餐厅;港式茶餐厅", "美食;点心", "浦东新区", "世纪大道1号",
                "021-58880103", 31.2420, 121.4990),
        new Place("B00155LJZ4", "银城咖啡馆", "餐饮服务;咖啡厅", "咖啡;下午茶", "浦东新区", "银城中路168号",
                "021-58880104", 31.2368, 121.5032),
        new Place("B00155LJZ5", "正大牛肉面", "餐饮服务;快餐厅;面馆", "美食;面条", "浦东新区", "陆家嘴西路168号",
                "021-58880105", 31.2356, 121.4987),
        new Place("B00155LJZ6", "环球西餐厅", "餐饮服务;外国餐厅;西餐厅", "美食;牛排", "浦东新区", "世纪大道100号",
                "021-58880106", 31.2380, 121.5071),
        new Place("B00155LJZ7", "石桥火锅店", "餐饮服务;中餐厅;火锅店", "美食;火锅", "浦东新区", "花园石桥路66号",
                "021-58880107", 31.2427, 121.5045),
        new Place("B00155LJZ8", "浦东南路粥铺", "餐饮服务;中餐厅;粥店", "美食;早餐", "浦东新区", "浦东南路360号",
                "021-58880108", 31.2337, 121.5041),
        new Place("B00155HP01", "南京东路生煎馆", "餐饮服务;快餐厅;小吃", "美食;生煎", "黄浦区", "南京东路300号",
                "021-63220109", 31.2391, 121.4853),
        new Place("B00155HP02", "人民广场素菜馆", "餐饮服务;中餐厅;素菜馆", "美食;素食", "黄浦区", "人民大道200号",
                "021-63220110", 31.2309, 121.4737),
        new Place("B00155LJZ9", "陆家嘴地铁站", "交通设施服务;地铁站", "地铁;2号线", "浦东新区", "世纪大道与陆家嘴环路交叉口",
                "", 31.2384, 121.5009),
        new Place("B00155LJ10", "滨江商务酒店", "住宿服务;宾馆酒店", "酒店;住宿", "浦东新区", "富城路33号",
                "021-58880112", 31.2405, 121.5012),
    };

    private static final double EARTH_RADIUS = 6371008.8;

    private LocalPlaces() {
    }

    /**
     * 城市名称或编码是否指这些地点所在的城市；空表示不限城市
     */
    public static boolean inCity(String city) {
        if (city == null || city.trim().length() == 0) {
            return true;
        }
        String c = city.trim();
        // Any other city name or code gives false here, so searches elsewhere find nothing,
        // whereas AMap's own search covers cities across China.
        return c.equals("上海") || c.equals(CITY_NAME) || c.equals(CITY_CODE) || c.equals(AD_CODE);
    }

    /**
     * 两点间的球面距离（haversine），米
     */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dLat = p2 - p1;
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(p1) * Math.cos(p2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /**
     * 地点到某点的距离，米
     */
    public static int distance(Place place, LatLonPoint point) {
        return (int) Math.round(distance(place.latitude, place.longitude, point.getLatitude(), point.getLongitude()));
    }
}
