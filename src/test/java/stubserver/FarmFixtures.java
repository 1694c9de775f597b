package stubserver;

import java.time.LocalDateTime;

/** Puts deliveries and reviews into the stub server's farm through its own package-level code. */
public class FarmFixtures {
    /** Harvests the user's ripe plots for delivery to the user's default address, as 配送 does. */
    public static Farm.Delivery harvest(Farm farm, String phone) {
        synchronized (farm) {
            Farm.User u = farm.user(phone);
            return farm.harvest(u, farm.defaultAddress(u));
        }
    }

    /** Adds a review written at the given time. */
    public static void review(Farm farm, String nickname, int score, String comment, LocalDateTime at) {
        synchronized (farm) {
            farm.reviews.add(new Farm.Review(nickname, score, comment, at));
        }
    }

    /** The access token the server hands out with /phone/get_camera. */
    public static String cameraToken(Farm farm) {
        synchronized (farm) {
            return farm.cameraToken();
        }
    }
}
