DROP TABLE IF EXISTS example_user;
CREATE TABLE example_user (
    id          BIGINT AUTO_INCREMENT PRIMARY KEY,
    name        VARCHAR(64),
    create_time DATETIME(6),
    update_time DATETIME(6),
    deleted     INT,
    version     INT,
    creator     BIGINT
);
