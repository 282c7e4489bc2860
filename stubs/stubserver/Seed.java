/*
 * Stand-in for the app's backend: the shape of seed.json, the data the stub API server starts with.
 * Gson fills these classes; Store turns them into its in-memory state.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Seed {
    /** Intention type (1-4) -> the name shown on each cart line. */
    Map<String, String> wantTypes = new LinkedHashMap<String, String>();
    HotWords hotSearch = new HotWords();
    List<ProductClass> firstClasses = new ArrayList<ProductClass>();
    List<ProductClass> secondClasses = new ArrayList<ProductClass>();
    List<ProductClass> thirdClasses = new ArrayList<ProductClass>();
    List<ColourCard> colourCards = new ArrayList<ColourCard>();
    List<Product> products = new ArrayList<Product>();
    List<Certificate> certificates = new ArrayList<Certificate>();
    List<Picture> banners = new ArrayList<Picture>();
    List<Picture> homeImages = new ArrayList<Picture>();
    List<Exhibition> exhibitions = new ArrayList<Exhibition>();
    List<NewsType> newsTypes = new ArrayList<NewsType>();
    List<News> news = new ArrayList<News>();
    List<Salesman> salesmen = new ArrayList<Salesman>();
    List<LiveRoom> liveRooms = new ArrayList<LiveRoom>();
    List<User> users = new ArrayList<User>();
    List<SignUp> signups = new ArrayList<SignUp>();

    static class HotWords {
        String component = "";
        String brand = "";
        String type = "";
    }

    static class ProductClass {
        String id = "";
        String parentId = "";
        String name = "";
        String enName = "";
        String imgUrl = "";
        int sort;
    }

    static class ColourCard {
        String id = "";
        String name = "";
        String imgUrl = "";
        /** Colour numbers of the card, comma-separated. */
        String colours = "";
    }

    static class Product {
        String id = "";
        String classId = "";
        String name = "";
        String enName = "";
        List<String> imgList = new ArrayList<String>();
        String component = "";
        String componentName = "";
        String branch = "";
        String season = "";
        String needle = "";
        String yarn = "";
        String colour = "";
        String smallstock = "";
        String smallcustomer = "";
        String specifications = "";
        String content = "";
        List<String> colourCards = new ArrayList<String>();
    }

    static class Certificate {
        String id = "";
        String title = "";
        String summary = "";
        String imgUrl = "";
    }

    /** A home banner page or picture row; linkType 1 exhibition, 2 product, 3 news. */
    static class Picture {
        String id = "";
        String imgUrl = "";
        int linkType;
        String linkId = "";
    }

    /** Dates are days from the server's start day, so the states stay the same on any date. */
    static class Exhibition {
        String id = "";
        String title = "";
        String summary = "";
        String content = "";
        int startInDays;
        int days = 1;
        int createdDaysAgo;
        String time = "";
        String address = "";
        String number = "";
        String phone = "";
        String imgUrl = "";
    }

    static class NewsType {
        String id = "";
        String name = "";
    }

    static class News {
        String id = "";
        String classId = "";
        String title = "";
        int daysAgo;
        String imgUrl = "";
        String content = "";
        int linkType;
        String linkId = "";
    }

    static class Salesman {
        String id = "";
        String name = "";
        int sort;
    }

    static class LiveRoom {
        String name = "";
        String streamId = "";
    }

    static class User {
        String userName = "";
        String phone = "";
        String email = "";
        String password = "";
        String companyName = "";
        String country = "";
        String companyAddress = "";
        String contactPerson = "";
        String position = "";
    }

    /** A sign-up made at start through the same path as the app's, by the user with this account. */
    static class SignUp {
        String account = "";
        String exhibitionId = "";
        String remark = "";
    }
}
