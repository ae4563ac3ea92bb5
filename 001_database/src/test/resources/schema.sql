DROP TABLE IF EXISTS meteor_test_user;
CREATE TABLE meteor_test_user (
    id          BIGINT AUTO_INCREMENT PRIMARY KEY,
    name        VARCHAR(64),
    create_time DATETIME(6),
    update_time DATETIME(6),
    deleted     INT,
    version     INT,
    creator     BIGINT
);
